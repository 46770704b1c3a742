/*
 * Starts the Spring application and registers the proxy filter for the return paths with the
 * lowest possible order value, so the container runs it before other ordered filters.
 */
package com.fenvibex.serverproxy;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class ServerProxyApplication {

    public static void main(String[] args) {
        SpringApplication.run(ServerProxyApplication.class, args);
    }

    @Bean
    public FilterRegistrationBean<ProxyFilter> loggingFilter() {
        FilterRegistrationBean<ProxyFilter> registrationBean = new FilterRegistrationBean<>();
        registrationBean.setFilter(new ProxyFilter());
        registrationBean.addUrlPatterns("/nagad/return.do/*"); // Apply to return paths

        // Set the filter order to execute before other filters
        registrationBean.setOrder(Integer.MIN_VALUE);

        return registrationBean;
    }

}
