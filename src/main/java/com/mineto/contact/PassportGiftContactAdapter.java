/*
 * Shows the selected contacts, each with its name and number, as rows in a card-wrapped list that
 * has a remove button on every row. The adapter shares the caller's list and card. A click removes
 * the row's contact from that list, tells the RecyclerView, and reports the new size and index to
 * the listener. After the last removal it animates the button away and then hides the card. Each
 * bind shows the card again and resets the button.
 */
package com.mineto.contact;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mineto.R;

import java.util.ArrayList;

public class PassportGiftContactAdapter extends RecyclerView.Adapter<PassportGiftContactAdapter.ViewHolder> {
    /**
     * This is the caller's own list, not a copy, so removals made here change it for the caller
     * too.
     */
    private final ArrayList<Contact_old> selectedContacts;
    private final Context context;
    private final RemoveContactListener removeContactListener;
    /**
     * The card wrapping the list is shared by all rows, so any row's bind or final removal changes
     * its visibility.
     */
    private CardView cardview_contactList;

    public PassportGiftContactAdapter(ArrayList<Contact_old> selectedContacts, Context context, RemoveContactListener removeContactListener,CardView cardview_contactList) {
        this.selectedContacts = selectedContacts;
        this.context = context;
        this.removeContactListener = removeContactListener;
        this.cardview_contactList=cardview_contactList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_passport_gift_contact, null, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Contact_old userContact = selectedContacts.get(position);
        holder.tvContactName.setText(userContact.getContactName());
        holder.tvContactNumber.setText(userContact.getContactNumber());
         // Each bind makes the card visible again, which undoes an earlier GONE once a contact is
         // shown, and puts back the remove button that the last removal slid out and faded.
         cardview_contactList.setVisibility(View.VISIBLE);
        holder.ibRemove.setTranslationX(0);
        holder.ibRemove.setAlpha(1f);
        holder.ibRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The list shrinks before the notifications because the RecyclerView reads
                // getItemCount during them.
                selectedContacts.remove(position);
                notifyItemRemoved(position);
                // Rebinds rows from the removed index on, so their click listeners capture the new
                // positions. For example, with 3 contacts, removing index 0 leaves 2, rebinds
                // range (0, 2), and the listener receives (2, 0).
                notifyItemRangeChanged(position, selectedContacts.size());
                removeContactListener.recyclerViewListClicked(selectedContacts.size(), position);
                // Slide out and hide the card once the last contact is removed
                if (selectedContacts.size() == 0) {
                    // The clicked button, not the card, slides right by the card's width while
                    // fading over 300 ms. The card goes GONE only when that animation ends.
                    v.animate().translationX(cardview_contactList.getWidth())
                            .alpha(0.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    cardview_contactList.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, so the count drops as soon as a contact is removed.
        return selectedContacts.size();
    }

    /**
     * Called after each removal with the remaining list size and the removed index.
     */
    public interface RemoveContactListener {
        void recyclerViewListClicked(int listSize, int position);
    }

    /**
     * Looks up the row's three views once per inflated row, so binds can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvContactName;
        protected TextView tvContactNumber;
        protected ImageButton ibRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContactName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContactNumber = (TextView) itemView.findViewById(R.id.tv_number);
            ibRemove = (ImageButton) itemView.findViewById(R.id.ib_remove);
        }
    }

}
