/*
 * Turns a row of star ImageViews into a touch-driven rating from 1 to 5. Each constructor
 * registers itself on every star and fills the first val stars, in red or white. onTouch then
 * refills the stars up to the touched one. When the value changes, it either reports a number with
 * a request id or writes the rating into a NewBeverage and passes that on. Which callback fires
 * depends only on whether listenerbean is set, so setListenerbean can switch reporting to the bean
 * form after construction.
 */
package com.mineto.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mineto.R;
import com.mineto.final_bev_model.NewBeverage;

/**
 * To handle touch of star rating views
 */
public class StarTouchListener implements View.OnTouchListener {
    /**
     * Current rating; a touch only notifies when its value differs from this.
     */
    int val;
    /**
     * Expected in order, first star first, with at least as many stars as the starting rating.
     */
    ImageView[] ivs;
    OnStarChange listener;
    OnStarChangeBean listenerbean;
    NewBeverage bean;
    /**
     * Passed back unchanged with each number-style onChange call.
     */
    int reqid;
    /**
     * Only the last constructor sets this; it selects the white filled drawable.
     */
    boolean white;

    public OnStarChangeBean getListenerbean() {
        return listenerbean;
    }

    public void setListenerbean(OnStarChangeBean listenerbean) {
        this.listenerbean = listenerbean;
    }

    public NewBeverage getBean() {
        return bean;
    }

    public void setBean(NewBeverage bean) {
        this.bean = bean;
    }

    public StarTouchListener(OnStarChange ch, int reqid, int val, ImageView[] iv) {
        listener = ch;
        this.val = val;

        ivs = iv;
        this.reqid = reqid;
        for (ImageView i : ivs) {
            i.setOnTouchListener(this);
        }
        // Each case falls through to the ones below, so val 3 fills ivs[2], ivs[1] and ivs[0].
        // Values outside 1 to 5 fill nothing, and stars above val keep whatever image they had.
        switch (val) {
            case 5: {
                ivs[4].setImageResource(R.drawable.redstar);
            }
            case 4: {
                ivs[3].setImageResource(R.drawable.redstar);
            }
            case 3: {
                ivs[2].setImageResource(R.drawable.redstar);
            }
            case 2: {
                ivs[1].setImageResource(R.drawable.redstar);
            }
            case 1: {
                ivs[0].setImageResource(R.drawable.redstar);
                break;
            }
        }
    }

    /**
     * Bean form: listener stays null, so bean must hold at least one data item for onTouch to
     * write the rating into.
     */
    public StarTouchListener(OnStarChangeBean ch, int reqid, int val, ImageView[] iv, NewBeverage bean) {
        listenerbean = ch;
        this.bean = bean;
        this.val = val;

        ivs = iv;
        this.reqid = reqid;
        for (ImageView i : ivs) {
            i.setOnTouchListener(this);
        }
        switch (val) {
            case 5: {
                ivs[4].setImageResource(R.drawable.redstar);
            }
            case 4: {
                ivs[3].setImageResource(R.drawable.redstar);
            }
            case 3: {
                ivs[2].setImageResource(R.drawable.redstar);
            }
            case 2: {
                ivs[1].setImageResource(R.drawable.redstar);
            }
            case 1: {
                ivs[0].setImageResource(R.drawable.redstar);
                break;
            }
        }
    }

    public StarTouchListener(OnStarChange ch, int reqid, int val, ImageView[] iv, boolean white) {
        listener = ch;
        this.val = val;

        ivs = iv;
        this.reqid = reqid;
        this.white = white;
        for (ImageView i : ivs) {
            i.setOnTouchListener(this);
        }
        switch (val) {
            case 5: {
                ivs[4].setImageResource(R.drawable.whitestar);
            }
            case 4: {
                ivs[3].setImageResource(R.drawable.whitestar);
            }
            case 3: {
                ivs[2].setImageResource(R.drawable.whitestar);
            }
            case 2: {
                ivs[1].setImageResource(R.drawable.whitestar);
            }
            case 1: {
                ivs[0].setImageResource(R.drawable.whitestar);
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int res = white ? R.drawable.whitestar : R.drawable.redstar;
        // Stars up to and including the touched one are filled (white when built white) and the
        // rest outlined. This relies on ivs being ordered first to last.
        for (ImageView iv : ivs) {
            iv.setImageResource(res);
            if (iv.getId() == view.getId()) {
                res = R.drawable.redstar_outline;
            }
        }
        int tmpval;

        // Ids s1 to s4 map to ratings 1 to 4; any other id, including the fifth star's, maps to 5.
        if (view.getId() == R.id.s1) {
            tmpval = 1;
        } else if (view.getId() == R.id.s2) {
            tmpval = 2;
        } else if (view.getId() == R.id.s3) {
            tmpval = 3;
        } else if (view.getId() == R.id.s4) {
            tmpval = 4;
        } else {
            tmpval = 5;
        }
        if (tmpval != val) {
            val = tmpval;
            // With no bean listener the number listener is called, so one of the two must be set.
            if (listenerbean == null) {
                listener.onChange(val, reqid);
            } else {
                // Writes the rating into the first data item before passing the bean on.
                bean.getData().get(0).setRating(val);
                listenerbean.onChange(bean);
            }

        }
        // Consumes only move events; for every other action it returns false, so the view's own
        // touch handling still runs.
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    public interface OnStarChange {
        void onChange(int val, int reqid);
    }

    public interface OnStarChangeBean {
        void onChange(NewBeverage bean);
    }
}
