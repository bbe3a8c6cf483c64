/*
 * Holds the FilterRequest taken from a RequestSource; construction fails through Validator when
 * that request is null.
 */
package app.sdk;

import app.filter.FilterRequest;
import app.filter.RequestSource;

import validation.Validator;

final class RequestHolder {

    private final FilterRequest request;

    public RequestHolder(RequestSource source) {this.request = Validator.requireNotNull(source.getRequest(),
            "Request must not be null");}

    public FilterRequest getRequest() {
        return request;
    }
}
