/*
 * Logs request and response details to standard output, then redirects any request whose path
 * starts with the return prefix to the same path and query on a fixed external sandbox host. All
 * other requests pass down the filter chain unchanged.
 */
package com.fenvibex.serverproxy;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URI;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class ProxyFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        System.out.println("Proxy Server running");
        System.out.println("Response from nagad to string --> " + request.toString());
        System.out.println("Response from nagad getRequestURI --> " + request.getRequestURI());
        System.out.println("Response from nagad getQueryString --> " + request.getQueryString());

        System.out.println("Response from nagad to string --> " + response.toString());
        System.out.println("Response from nagad getresponseURI --> " + response);

        // Check if the request URI starts with /nagad/return.do/
        if (request.getRequestURI().startsWith("/nagad/return.do/")) {
            // Build the target URL
            String requestUrl = request.getRequestURI();
            // Drops one trailing slash, so ".../abc/" becomes ".../abc" before it is joined to the
            // host.
            if (requestUrl.endsWith("/")) {
                requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
            }
            String queryString = request.getQueryString();
            // The query is added with "?" only when present; if the joined string is not a valid
            // URI, URI.create throws IllegalArgumentException and no redirect is sent.
            String targetUrl = "https://sandbox.payments.example" + requestUrl + (queryString != null ? "?" + queryString : "");
            URI uri = URI.create(targetUrl);
            // Redirect the request to the target URL
            System.out.println(uri.toString());
            // sendRedirect commits a 302 response and the chain is not continued, so later filters
            // and handlers never see these requests.
            response.sendRedirect(uri.toString());
        } else {
            // Continue the filter chain for other requests
            filterChain.doFilter(request, response);
        }
    }
}
