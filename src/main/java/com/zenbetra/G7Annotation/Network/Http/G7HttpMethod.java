/*
 * Request methods HttpRequest supports: GET with a query string, or POST with a form body.
 */
package com.zenbetra.G7Annotation.Network.Http;

public enum G7HttpMethod {
    GET, POST
}
