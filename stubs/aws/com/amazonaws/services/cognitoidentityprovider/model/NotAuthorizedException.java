// Stand-in for the AWS SDK (which can't run here): a Cognito user pool error: the password does not
// match the user's.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {

    public NotAuthorizedException(String message) {
        super(message);
    }
}
