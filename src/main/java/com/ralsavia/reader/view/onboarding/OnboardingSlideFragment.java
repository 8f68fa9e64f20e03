/*
 * Fills one onboarding page's views from its arguments once the view exists, and sends taps on the
 * next-step link, the not-now link and an enabled call-to-action button to three callbacks held in
 * fields. The callbacks come from the constructor or, when the system has recreated the page
 * through the no-argument constructor, from setActions, which has to run before any of those taps
 * arrive.
 */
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
import com.ralsavia.reader.view.PPTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Objects;

/**
 * One onboarding page. It shows the title, the content, a "step N" label, an optional next-step
 * link and a call-to-action button. The slide and the step numbers are kept in the arguments, so a
 * page that the system recreates shows them again.
 */
public final class OnboardingSlideFragment extends Fragment {
    /**
     * These stay null after the no-argument constructor until setActions replaces them; only the
     * slide and step data live in the arguments.
     */
    private Function0<Unit> onNextStepClick;
    private Function0<Unit> onCtaClick;
    private Function0<Unit> onCancel;

    public OnboardingSlideFragment(OnboardingSlide data, int stepNumber, int nextStepNumber, Function0<Unit> onNextStepClick,
                                   Function0<Unit> onCtaClick, Function0<Unit> onCancel) {
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(onNextStepClick, "onNextStepClick");
        Objects.requireNonNull(onCtaClick, "onCtaClick");
        Objects.requireNonNull(onCancel, "onCancel");
        // The keys "slide", "stepNumber" and "nextStepNumber" are read back under the same names
        // in bindSlideViews, so renaming one side breaks the other.
        final Bundle arguments = new Bundle();
        arguments.putSerializable("slide", data);
        arguments.putInt("stepNumber", stepNumber);
        arguments.putInt("nextStepNumber", nextStepNumber);
        setArguments(arguments);
        this.onNextStepClick = onNextStepClick;
        this.onCtaClick = onCtaClick;
        this.onCancel = onCancel;
    }

    /**
     * Used by the system to recreate the page; the onboarding dialog gives it its actions again.
     */
    public OnboardingSlideFragment() {
    }

    /**
     * The onboarding dialog calls this for each slide fragment it finds in the activity's fragment
     * manager, so a recreated page gets working actions again; all three are replaced together.
     */
    void setActions(Function0<Unit> onNextStepClick, Function0<Unit> onCtaClick, Function0<Unit> onCancel) {
        this.onNextStepClick = onNextStepClick;
        this.onCtaClick = onCtaClick;
        this.onCancel = onCancel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_onboarding_slide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindSlideViews();
    }

    /**
     * Runs from onViewCreated, where getView() already returns the inflated layout, and each view
     * is looked up and skipped if the layout lacks it. It needs the arguments set by the data
     * constructor: requireArguments throws without them, and a missing slide entry makes the slide
     * getters fail.
     */
    private final void bindSlideViews() {
        final OnboardingSlide slide = (OnboardingSlide) requireArguments().getSerializable("slide");
        final int stepNumber = requireArguments().getInt("stepNumber");
        final int nextStepNumber = requireArguments().getInt("nextStepNumber");

        View root = getView();
        if (root != null) {
            PPTextView titleView = root.findViewById(R.id.titleTextView);
            if (titleView != null) {
                titleView.setText(getString(slide.getTitle()));
            }
        }

        View root1 = getView();
        if (root1 != null) {
            PPTextView contentView = root1.findViewById(R.id.contentTextView);
            if (contentView != null) {
                contentView.setText(getString(slide.getContent()));
            }
        }

        // The label is the step string, one space and the 1-based step number, so the second page
        // shows that string followed by " 2".
        final String stepText = getString(R.string.sp_coupon_onboarding_step) + " " + stepNumber;
        View root2 = getView();
        if (root2 != null) {
            PPTextView stepView = root2.findViewById(R.id.stepTextView);
            if (stepView != null) {
                stepView.setText(stepText);
            }
        }

        View root3 = getView();
        if (root3 != null) {
            PPTextView nextStepView = root3.findViewById(R.id.nextStepTextView);
            if (nextStepView != null) {
                // A next step of 0, which the adapter gives the last page, hides both the
                // next-step text and its image; any positive number is shown in the same format as
                // the step label.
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
                // The listener is set in both branches; on the last page the view is GONE, so it
                // gets no taps there.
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
            PPTextView notNowView = root4.findViewById(R.id.notNowTextView);
            if (notNowView != null) {
                // Not now calls onCancel, which in the onboarding dialog only dismisses it without
                // calling the caller's callback.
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
                // An enabled button draws its background at full alpha 255 and gets the click
                // listener; a disabled one is drawn at 102 of 255, which is 40% opacity, and gets
                // no listener.
                if (slide.isCtaEnabled()) {
                    ctaButton.setEnabled(true);
                    Drawable background = ctaButton.getBackground();
                    // getBackground can return null; this throws in that case instead of skipping
                    // the alpha change.
                    Objects.requireNonNull(background, "background");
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
                    Objects.requireNonNull(background, "background");
                    background.setAlpha(102);
                }
            }
        }

    }
}
