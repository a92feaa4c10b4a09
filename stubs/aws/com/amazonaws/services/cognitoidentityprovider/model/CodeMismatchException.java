// Stand-in for the AWS SDK (which can't run here): a Cognito user pool error: the verification code
// does not match the one sent.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class CodeMismatchException extends AmazonServiceException {

    public CodeMismatchException(String message) {
        super(message);
    }
}
