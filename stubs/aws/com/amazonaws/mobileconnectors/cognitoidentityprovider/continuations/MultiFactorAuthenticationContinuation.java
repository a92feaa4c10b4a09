// Stand-in for the AWS SDK (which can't run here): the step asking for a second factor. This pool
// asks for none, so it never hands one out.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class MultiFactorAuthenticationContinuation {
}
