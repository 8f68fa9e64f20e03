/*
 * Supplies onboarding pages to a ViewPager2: each position gets a new slide fragment built from
 * that slide, its step numbers and the same three actions passed to the constructor.
 */
package com.ralsavia.reader.view.onboarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.Objects;

public final class OnboardingSlideAdapter extends FragmentStateAdapter {
    private final List<OnboardingSlide> slides;
    private final Function0<Unit> onNextStepClick;
    private final Function0<Unit> onCtaClick;
    private final Function0<Unit> onCancel;

    public OnboardingSlideAdapter(FragmentActivity fa, List<OnboardingSlide> data, Function0<Unit> onNextStepClick,
                                  Function0<Unit> onCtaClick, Function0<Unit> onCancel) {
        super(fa);
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(onNextStepClick, "onNextStepClick");
        Objects.requireNonNull(onCtaClick, "onCtaClick");
        Objects.requireNonNull(onCancel, "onCancel");
        this.slides = data;
        this.onNextStepClick = onNextStepClick;
        this.onCtaClick = onCtaClick;
        this.onCancel = onCancel;
    }

    @Override
    public int getItemCount() {
        // An empty slide list gives a pager with no pages.
        return slides.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // Steps count from 1, and the next step is 0 on the last page, which the slide fragment
        // reads as no next step: with three slides, position 0 gives step 1 and next 2, and
        // position 2 gives step 3 and next 0.
        return new OnboardingSlideFragment(slides.get(position), position + 1, position < slides.size() - 1 ? 2 + position : 0, onNextStepClick, onCtaClick, onCancel);
    }

}
