/*
 * Renders credit entries through data binding and forwards row clicks, with the row position, to
 * the builder's listener. It claims two view types that share one layout; the tinted type only
 * adds a black tint to the icon.
 */
package com.peldavel.bluetooth.recyclerview.delegates.impl;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import androidx.core.widget.ImageViewCompat;

import com.peldavel.bluetooth.BR;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.data.Credit;
import com.peldavel.bluetooth.databinding.RowCreditBinding;
import com.peldavel.bluetooth.recyclerview.ViewType;
import com.peldavel.bluetooth.recyclerview.delegates.DelegateHolder;

public class CreditDelegate extends AdapterDelegate {

    /**
     * Both types use row_credit; the holder's type decides whether the icon is tinted.
     */
    private static final int[] viewType = new int[]{ViewType.CREDIT, ViewType.CREDIT_TINT};

    private CreditDelegate(CreditBuilder builder) {
        super(builder);
    }

    @Override
    public void onViewCreated(DelegateHolder holder) {
        super.onViewCreated(holder);
        holder.setTag(new CreditHolder(holder));
    }

    @Override
    public void onBindViewHolder(DelegateHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Credit credit = holder.getData();
        // BR.credit takes the Credit. Executing pending bindings applies it now rather than on
        // the next frame, so a recycled row does not briefly show the old credit.
        holder.binding.setVariable(BR.credit, credit);
        holder.binding.executePendingBindings();

    }

    @Override
    public int[] getViewTypes() {
        return viewType;
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.row_credit;
    }

    private class CreditHolder implements View.OnClickListener {

        private DelegateHolder holder;

        CreditHolder(DelegateHolder holder) {
            this.holder = holder;
            holder.itemView.setOnClickListener(this);
            RowCreditBinding binding = holder.getBinding();
            // The tint is applied only once, when the view is created. This holds because a holder
            // keeps its view type for life and is only rebound to items of that same type.
            if(holder.viewType == ViewType.CREDIT_TINT){
                ImageViewCompat.setImageTintList(binding.icon, ColorStateList.valueOf(Color.BLACK));
            }
        }

        @Override
        public void onClick(View v) {
            int pos = holder.getAdapterPosition();
            Credit data = holder.getData();
            // The position is stored in the item before the listener gets it.
            data.setPos(pos);

            CreditDelegate.this.getBuilder().listener.onAdapterItemClicked(pos, data, v);
        }
    }

    public static class CreditBuilder extends Builder<Credit> {

        public CreditBuilder(Pipeline pipeline) {
            super(pipeline);
        }

        @Override
        public <D extends AdapterDelegate> D build() {
            // Unchecked cast to whatever delegate type the caller assigns the result to.
            return (D) new CreditDelegate(this);
        }
    }
}
