// Stand-in for the AWS SDK (which can't run here): a Cognito user pool error: the user has signed
// up but is not confirmed.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotConfirmedException extends AmazonServiceException {

    public UserNotConfirmedException(String message) {
        super(message);
    }
}
