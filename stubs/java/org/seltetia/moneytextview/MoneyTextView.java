/*
 * The text is rebuilt only in setAmount, so a new view shows $0.00.
 */
package org.seltetia.moneytextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Stand-in for MoneyTextView (not the real library): a plain TextView that shows its amount as
 * money, "$" with grouping and two decimals (US style, e.g. "$12,000.00"). Its styleable
 * attributes are not read.
 */
public class MoneyTextView extends TextView {

    private float amount;

    public MoneyTextView(Context context) {
        this(context, null);
    }

    public MoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAmount(0f);
    }

    public void setAmount(float amount) {
        this.amount = amount;
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setGroupingUsed(true);
        setText(format.format(amount));
    }

    public float getAmount() { return amount; }
}
