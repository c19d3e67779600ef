/*
 * Password display transformation that shows every character of the text as the first character of
 * maskChar, while keeping the text's length.
 */
package com.evvato.tzg.gridpasswordview;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMaskTransformation extends PasswordTransformationMethod {

    public PasswordMaskTransformation(String maskChar) {
        this.maskChar = maskChar;
    }

    String maskChar;

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskCharSequence(source);
    }

    private class MaskCharSequence implements CharSequence {

        private CharSequence source;

        public MaskCharSequence(CharSequence source) {
            super();
            this.source = source;
        }

        @Override
        public int length() {
            // The length follows the source, so there is one mask character per typed character.
            return source.length();
        }

        @Override
        public char charAt(int index) {
            // The index is ignored and maskChar's first character is returned, so maskChar must be
            // non-empty or charAt throws.
            return maskChar.charAt(0);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return source.subSequence(start, end);
        }
    }

}
