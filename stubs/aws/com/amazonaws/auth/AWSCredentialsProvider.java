// Stand-in for the AWS SDK (which can't run here): hands out the credentials to sign requests with.
package com.amazonaws.auth;

public interface AWSCredentialsProvider {

    AWSCredentials getCredentials();
}
