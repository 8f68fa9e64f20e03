package com.ralsavia.reader.view.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView2;

import e.g.a.a_2;
import e.g.b.i;
import e.o;

/**
 * One onboarding page. It shows the title, the content, a "step N" label, an optional next-step
 * link and a call-to-action button.
 */
public final class OnboardingSlideFragment extends Fragment {
    private final OnboardingSlide slide;
    private final int stepNumber;
    /**
     * 0 means this is the last slide: the next-step label and its arrow image are hidden.
     */
    private final int nextStepNumber;
    private final a_2<o> onNextStepClick;
    private final a_2<o> onCtaClick;
    private final a_2<o> onCancel;

    public OnboardingSlideFragment(OnboardingSlide data, int stepNumber, int nextStepNumber, a_2<o> onNextStepClick,
                                   a_2<o> onCtaClick, a_2<o> onCancel) {
        i.d(data, "data");
        i.d(onNextStepClick, "onNextStepClick");
        i.d(onCtaClick, "onCtaClick");
        i.d(onCancel, "onCancel");
        this.slide = data;
        this.stepNumber = stepNumber;
        this.nextStepNumber = nextStepNumber;
        this.onNextStepClick = onNextStepClick;
        this.onCtaClick = onCtaClick;
        this.onCancel = onCancel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        i.d(inflater, "inflater");

        final View view = inflater.inflate(R.layout.fragment_dialog_onboarding_slide, container, false);
        i.b(view, "inflater.inflate(R.layou…_slide, container, false)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        i.d(view, "view");
        super.onViewCreated(view, savedInstanceState);
        bindSlideViews();
    }

    /**
     * Each lookup checks getView() and the view for null, so a layout that lacks one of these ids
     * skips that part rather than failing.
     */
    private final void bindSlideViews() {
        View root = getView();
        if (root != null) {
            PPTextView2 titleView = root.findViewById(R.id.titleTextView);
            if (titleView != null) {
                titleView.setText(getString(slide.getTitle()));
            }
        }

        View root1 = getView();
        if (root1 != null) {
            PPTextView2 contentView = root1.findViewById(R.id.contentTextView);
            if (contentView != null) {
                contentView.setText(getString(slide.getContent()));
            }
        }

        // The step label is the localized prefix and the number joined by a space, for example the
        // prefix followed by " 2".
        final String stepText = getString(R.string.sp_coupon_onboarding_step) + " " + stepNumber;
        View root2 = getView();
        if (root2 != null) {
            PPTextView2 stepView = root2.findViewById(R.id.stepTextView);
            if (stepView != null) {
                stepView.setText(stepText);
            }
        }

        View root3 = getView();
        if (root3 != null) {
            PPTextView2 nextStepView = root3.findViewById(R.id.nextStepTextView);
            if (nextStepView != null) {
                // Only a positive number is shown. The last slide hides both the label and
                // nextStepImageView.
                if (nextStepNumber > 0) {
                    String text = getString(R.string.sp_coupon_onboarding_step) + " " + nextStepNumber;
                    nextStepView.setText(text);
                } else {
                    nextStepView.setVisibility(View.GONE);
                    View nextStepRoot = getView();
                    if (nextStepRoot != null) {
                        ImageView nextStepImage = nextStepRoot.findViewById(R.id.nextStepImageView);
                        if (nextStepImage != null) {
                            nextStepImage.setVisibility(View.GONE);
                        }
                    }
                }
                // The listener is set even when the label is GONE. A hidden view gets no taps, so
                // it has no effect on the last slide.
                nextStepView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        onNextStepClick.invoke();
                    }
                });
            }
        }

        View root4 = getView();
        if (root4 != null) {
            PPTextView2 notNowView = root4.findViewById(R.id.notNowTextView);
            if (notNowView != null) {
                notNowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        onCancel.invoke();
                    }
                });
            }
        }

        View root5 = getView();
        if (root5 != null) {
            PPButton ctaButton = root5.findViewById(R.id.ctaButton);
            if (ctaButton != null) {
                ctaButton.setText(getString(slide.getCta()));
                // Only an enabled call to action gets a click listener. The disabled state is also
                // shown by the background alpha (255 is fully opaque, 102 is about 40%).
                if (slide.isCtaEnabled()) {
                    ctaButton.setEnabled(true);
                    Drawable background = ctaButton.getBackground();
                    i.b(background, "background");
                    background.setAlpha(255);
                    ctaButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            onCtaClick.invoke();
                        }
                    });
                } else {
                    ctaButton.setEnabled(false);
                    Drawable background = ctaButton.getBackground();
                    i.b(background, "background");
                    background.setAlpha(102);
                }
            }
        }

    }
}
