/*
 * Classifies a PythiaLogEvent by case-sensitive substring checks on its message. A marker anywhere
 * in the text counts as a match.
 */
package com.fenvevo.base.analytics.monitoring

fun PythiaLogEvent.isReportingCubeCallResult() =
    message.contains("Cube Call Result")

fun PythiaLogEvent.isReportingIdentityFlow() =
    message.contains("signup_flow") ||
        message.contains("login_flow") ||
        message.contains("preauth_flow") ||
        message.contains("login_refactor") ||
        false

fun PythiaLogEvent.isReportingLoginResult() =
    message.contains("Login successful") ||
        message.contains("Login failed") ||
        false
