// Stand-in for the AWS SDK (which can't run here): the identity pool refused to give credentials,
// or a service refused the credentials a request was signed with.
package com.amazonaws.services.cognitoidentity.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {

    public NotAuthorizedException(String message) {
        super(message);
    }
}
