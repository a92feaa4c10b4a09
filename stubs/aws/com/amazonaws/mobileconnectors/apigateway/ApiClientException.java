// Stand-in for the AWS SDK (which can't run here): the API answered with a status other than 2xx.
// For 401 and 403 its cause is a cognitoidentity NotAuthorizedException.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonServiceException;

public class ApiClientException extends AmazonServiceException {

    public ApiClientException(String errorMessage) {
        super(errorMessage);
    }
}
