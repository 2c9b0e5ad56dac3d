/*
 * Defines injectApp, which SingletonC implements to inject App's members.
 */
package cz.pelraren.pexeso.core;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
