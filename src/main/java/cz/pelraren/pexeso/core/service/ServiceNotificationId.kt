/*
 * Enumerates service notification identifiers; MULTI_SERVICE is the only constant.
 */
package cz.pelraren.pexeso.core.service

enum class ServiceNotificationId {

  MULTI_SERVICE
  ;

}
