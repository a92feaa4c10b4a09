// Stand-in for the AWS SDK (which can't run here): where a confirmation code was sent. This pool
// confirms users at sign-up and sends no code, so a sign-up reports none (null).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserCodeDeliveryDetails {
}
