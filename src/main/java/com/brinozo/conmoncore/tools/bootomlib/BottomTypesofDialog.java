package com.brinozo.conmoncore.tools.bootomlib;

/**
 * Bottom sheet showing a title and a text (e.g. an order's dishes) with a close button; the same
 * sheet as BottomAgreementDialog, so its OnClickListener is that one.
 */
public class BottomTypesofDialog extends BottomAgreementDialog {

    public static BottomTypesofDialog newInstance(String title, String content) {
        BottomTypesofDialog fragment = new BottomTypesofDialog();
        fragment.setArguments(BottomAgreementDialog.newInstance(title, content).getArguments());
        return fragment;
    }
}
