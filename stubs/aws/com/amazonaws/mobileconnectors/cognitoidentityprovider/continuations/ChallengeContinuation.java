// Stand-in for the AWS SDK (which can't run here): the step answering a custom challenge. This
// pool sets none, so it never hands one out.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class ChallengeContinuation {
}
