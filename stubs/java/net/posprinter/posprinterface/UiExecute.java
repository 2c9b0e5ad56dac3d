// Stand-in for the Xprinter SDK (net.posprinter, not served): callback of a binder operation.
package net.posprinter.posprinterface;

public interface UiExecute {
    void onsucess();

    void onfailed();
}
