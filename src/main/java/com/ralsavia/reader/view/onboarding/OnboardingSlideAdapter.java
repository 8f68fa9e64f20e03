package com.ralsavia.reader.view.onboarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import e.g.a.a_2;
import e.g.b.f;
import e.g.b.i;
import e.o;

import java.util.List;

/**
 * One OnboardingSlideFragment per slide. Every page shares the same three callbacks.
 */
public final class OnboardingSlideAdapter extends FragmentStateAdapter {
    public static final Companion Companion = new Companion(null);
    private final List<OnboardingSlide> slides;
    private final a_2<o> onNextStepClick;
    private final a_2<o> onCtaClick;
    private final a_2<o> onCancel;

    public OnboardingSlideAdapter(FragmentActivity fa, List<OnboardingSlide> data, a_2<o> onNextStepClick,
                                  a_2<o> onCtaClick, a_2<o> onCancel) {
        super(fa);
        i.d(fa, "fa");
        i.d(data, "data");
        i.d(onNextStepClick, "onNextStepClick");
        i.d(onCtaClick, "onCtaClick");
        i.d(onCancel, "onCancel");
        this.slides = data;
        this.onNextStepClick = onNextStepClick;
        this.onCtaClick = onCtaClick;
        this.onCancel = onCancel;
    }

    @Override
    public int getItemCount() {
        return slides.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // Steps are numbered from 1. The next-step number is the following step, or 0 on the last
        // slide, which that fragment reads as "no next step". For three slides the pairs are
        // (1,2), (2,3) and (3,0).
        return new OnboardingSlideFragment(slides.get(position), position + 1, position < slides.size() - 1 ? 2 + position : 0, onNextStepClick, onCtaClick, onCancel);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(f marker) {
            this();
        }
    }


}
