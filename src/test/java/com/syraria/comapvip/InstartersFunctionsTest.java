/*
 * Checks that GetShortURLLink, answered by the test server's short-link endpoint, returns a JSON
 * shortLink that starts with the server's address.
 */
package com.syraria.comapvip;

import static org.junit.Assert.assertTrue;

import com.syraria.comapvip.API.InstartersFunctions;

import org.junit.Test;

public class InstartersFunctionsTest extends AppTest {

    @Test
    public void getShortURLLinkReturnsAShortLinkForALink() throws Exception {
        String shortLink = new InstartersFunctions().GetShortURLLink("http://backend.example/ad/7").getString("shortLink");
        assertTrue(shortLink, shortLink.startsWith(server.url()));
    }
}
