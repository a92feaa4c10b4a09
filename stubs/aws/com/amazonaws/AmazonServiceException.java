// Stand-in for the AWS SDK (which can't run here): an error answered by a service, with the
// service's own message and the HTTP status code.
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {

    private final String errorMessage;

    private int statusCode;

    public AmazonServiceException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
