// Stand-in for the AWS SDK (which can't run here): a Cognito user pool error: sign-up with a
// username the pool already holds.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UsernameExistsException extends AmazonServiceException {

    public UsernameExistsException(String message) {
        super(message);
    }
}
