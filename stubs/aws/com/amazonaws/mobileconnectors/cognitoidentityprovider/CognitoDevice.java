// Stand-in for the AWS SDK (which can't run here): a device remembered by the pool. This pool
// tracks no devices, so a sign-in reports none (null).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
