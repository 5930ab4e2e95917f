// Stand-in for aws-android-sdk-apigateway-core, which is not served here.
package com.amazonaws.mobileconnectors.apigateway;

/**
 * The raw answer of a client's execute method. Only the type exists here: nothing calls execute.
 */
public class ApiResponse {
}
