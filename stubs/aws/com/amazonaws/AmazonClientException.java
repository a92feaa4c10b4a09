// Stand-in for the AWS SDK (which can't run here): the base of the SDK's exceptions, thrown when a
// request can't be made or its answer can't be read.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
