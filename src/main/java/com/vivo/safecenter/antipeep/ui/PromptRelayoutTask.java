/*
 * Runnable that shows the prompt layout's tips again, anchored on its content view; XPromptLayout
 * posts it 50 ms after a configuration change.
 */
package com.vivo.safecenter.antipeep.ui;

final class PromptRelayoutTask implements Runnable {
    final XPromptLayout promptLayout ;
    PromptRelayoutTask(XPromptLayout promptLayout) {
       this.promptLayout = promptLayout;
    }

    @Override
    public final void run() {
        XPromptLayout.showTips(promptLayout, promptLayout.contentView);
    }
}
