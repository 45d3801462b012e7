package org.seltetia.moneytextview;

public final class R {

    public static final class style {
        public static final int MoneyTextViewDefaultStyle = 2131689669;
        public static final int MoneyTextViewStyleA = 2131689670;
        public static final int MoneyTextViewStyleB = 2131689671;
        public static final int MoneyTextViewStyleC = 2131689672;
        public static final int MoneyTextViewStyleD = 2131689673;
        public static final int MoneyTextViewStyleE = 2131689674;
        public static final int MoneyTextViewStyleF = 2131689675;
        public static final int MoneyTextViewStyleG = 2131689676;
        public static final int MoneyTextViewStyleH = 2131689677;
        public static final int MoneyTextViewStyleI = 2131689678;
        public static final int MoneyTextViewStyleJ = 2131689679;
        public static final int MoneyTextViewStyleK = 2131689680;
        public static final int MoneyTextViewStyleL = 2131689681;
        public static final int MoneyTextViewStyleM = 2131689682;
        public static final int MoneyTextViewStyleN = 2131689683;
    }

    public static final class styleable {
        public static final int[] MoneyTextView = new int[]{2130903082, 2130903098, 2130903099, 2130903194, 2130903195, 2130903196,
                2130903197, 2130903198, 2130903199, 2130903240, 2130903251, 2130903254, 2130903270, 2130903497,
                2130903498, 2130903499, 2130903500, 2130903501};
        public static final int MoneyTextView_amount = 0;
        public static final int MoneyTextView_baseTextColor = 1;
        public static final int MoneyTextView_baseTextSize = 2;
        public static final int MoneyTextView_decimalDigitsTextSize = 3;
        public static final int MoneyTextView_decimalGravity = 4;
        public static final int MoneyTextView_decimalMargin = 5;
        public static final int MoneyTextView_decimalSeparator = 6;
        public static final int MoneyTextView_decimalTextColor = 7;
        public static final int MoneyTextView_decimalUnderline = 8;
        public static final int MoneyTextView_fontPath = 9;
        public static final int MoneyTextView_format = 10;
        public static final int MoneyTextView_gravity = 11;
        public static final int MoneyTextView_includeDecimalSeparator = 12;
        public static final int MoneyTextView_symbol = 13;
        public static final int MoneyTextView_symbolGravity = 14;
        public static final int MoneyTextView_symbolMargin = 15;
        public static final int MoneyTextView_symbolTextColor = 16;
        public static final int MoneyTextView_symbolTextSize = 17;
    }

    public static final class string {
        public static final int default_decimal_separator = 2131624018;
        public static final int default_format = 2131624019;
    }
}
