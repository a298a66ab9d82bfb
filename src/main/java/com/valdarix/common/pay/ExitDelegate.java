package com.valdarix.common.pay;

/**
 * The game's own exit dialog, shown when the pay channel has no exit flow of its own.
 */
public interface ExitDelegate {

    void showExit();
}
