/*
 * Declares an enum of identifiers whose only value is MULTI_SERVICE.
 */
package cz.pelraren.shared.service

enum class ServiceNotificationId {
    MULTI_SERVICE
}
