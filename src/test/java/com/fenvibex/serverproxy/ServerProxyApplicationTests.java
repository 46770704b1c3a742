/*
 * Starts the whole application on a real port and sends it HTTP requests, checking which paths get
 * a 302 redirect and how the Location header is built. Every test goes through get, which uses the
 * port injected at startup. One test also reads the console output captured by the extension.
 */
package com.fenvibex.serverproxy;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * RANDOM_PORT runs a real embedded server, and OutputCaptureExtension supplies the CapturedOutput
 * parameter.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class ServerProxyApplicationTests {

    @LocalServerPort
    int port;

    // java.net.http.HttpClient does not follow redirects unless told to.
    HttpResponse<String> get(String path) throws Exception {
        // The path goes in unencoded, so escapes such as %20 reach the server as written.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void startsAndAnswers() throws Exception {
        HttpResponse<String> response = get("/");
        // The root path is not redirected, so the test expects 404 and no Location header.
        assertThat(response.statusCode()).isEqualTo(404);
        assertThat(response.headers().firstValue("Location")).isEmpty();
    }

    @Test
    void redirectsReturnPathKeepingQuery(CapturedOutput output) throws Exception {
        // The path loses its trailing slash, giving /abc, and the query is appended after "?".
        HttpResponse<String> response = get("/nagad/return.do/abc/?x=1&y=2");
        assertThat(response.statusCode()).isEqualTo(302);
        assertThat(response.headers().firstValue("Location"))
                .hasValue("https://sandbox.payments.example/nagad/return.do/abc?x=1&y=2");
        // The leading "\n" requires the full target URL to start its own output line.
        assertThat(output).contains("Proxy Server running", "getRequestURI --> /nagad/return.do/abc/",
                "getQueryString --> x=1&y=2", "\nhttps://sandbox.payments.example/nagad/return.do/abc?x=1&y=2");
    }

    @Test
    void passesBareReturnPathThrough() throws Exception {
        HttpResponse<String> response = get("/nagad/return.do");
        // The bare prefix with no segment after it is not redirected.
        assertThat(response.statusCode()).isEqualTo(404);
        assertThat(response.headers().firstValue("Location")).isEmpty();
    }

    @Test
    void dropsOneTrailingSlashKeepsEscapesAndAddsNoQuestionMark() throws Exception {
        // From "a%20b//" only one slash is dropped, the escape stays undecoded, and no "?" is
        // added without a query.
        assertThat(get("/nagad/return.do/a%20b//").headers().firstValue("Location"))
                .hasValue("https://sandbox.payments.example/nagad/return.do/a%20b/");
    }
}
