// Stand-in for the AWS SDK (which can't run here): a Cognito user pool error: no user of the pool
// has the given username.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotFoundException extends AmazonServiceException {

    public UserNotFoundException(String message) {
        super(message);
    }
}
