/*
 * Feeds an array of state names to a spinner, drawing the selected item from its own layout so the
 * form can restyle that text apart from the drop-down rows.
 */
package com.obretor.obretor.viewHelpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obretor.obretor.R;

/**
 * The shown item is R.layout.spinner_item, whose TextView spinner_text_view the form colours; the
 * drop-down rows use the given layout.
 */
public class StateSpinnerAdapter extends ArrayAdapter<String> {

    public StateSpinnerAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and only a missing one is inflated; either way the
        // text is set again for this position, so a reused view never keeps an old name.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.spinner_item, parent, false);
        ((TextView) view.findViewById(R.id.spinner_text_view)).setText(getItem(position));
        return view;
    }
}
