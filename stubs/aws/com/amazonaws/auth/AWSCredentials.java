// Stand-in for the AWS SDK (which can't run here): a key pair that requests are signed with.
package com.amazonaws.auth;

public interface AWSCredentials {

    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
