package com.ralsavia.reader.view.onboarding;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ralsavia.paperlitcore.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Full-screen onboarding pager. Each slide can advance the pager, fire the caller's action or
 * dismiss the dialog; the slides and the callback come in through the constructor, which keeps the
 * slides in the arguments, so a dialog that the system recreates shows them again.
 */
public final class OnboardingDialogFragment extends DialogFragment {

    private final Function0<Unit> onCtaClick;

    private OnboardingSlideAdapter slideAdapter;

    public OnboardingDialogFragment(List<OnboardingSlide> data, Function0<Unit> onCtaClick) {
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(onCtaClick, "onCtaClick");

        final Bundle arguments = new Bundle();
        arguments.putSerializable("slides", new ArrayList<>(data));
        setArguments(arguments);
        this.onCtaClick = onCtaClick;
    }

    /**
     * Used by the system to recreate the dialog. The caller's callback can't be kept, so the call to
     * action only closes the dialog.
     */
    public OnboardingDialogFragment() {
        this.onCtaClick = () -> Unit.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window background is made transparent below so the inflated layout sets the dialog's
        // visible shape instead of the default dialog frame.
        final View view = inflater.inflate(R.layout.dialog_onboarding_layout, container, false);

        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager is built here, not in onCreateView, because setupPager reads getView(), which
        // stays null until onCreateView has returned.
        setupPager();
    }

    private void setupPager() {
        final FragmentActivity activity = requireActivity();
        @SuppressWarnings("unchecked")
        final List<OnboardingSlide> slideList = (List<OnboardingSlide>) requireArguments().getSerializable("slides");
        // Moves the pager one page forward. On the last page ViewPager2 clamps the index, so the
        // call has no visible effect there.
        final Function0<Unit> nextStepAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                goToNextSlide();
                return Unit.INSTANCE;
            }

            public final void goToNextSlide() {
                final View rootView = getView();
                if (rootView != null) {
                    ViewPager2 pager = rootView.findViewById(R.id.viewPager);
                    if (pager != null) {
                        // The index is read fresh on each call, so this stays correct after the
                        // user swipes or taps a tab.
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                    }
                }
            }
        };
        final Function0<Unit> ctaAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                dismissAndNotify();
                return Unit.INSTANCE;
            }

            // The dialog is dismissed before the caller's callback runs, so that callback never
            // executes with the onboarding still on screen.
            public final void dismissAndNotify() {
                dismiss();
                onCtaClick.invoke();
            }
        };
        final Function0<Unit> cancelAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                dismissDialog();
                return Unit.INSTANCE;
            }

            public final void dismissDialog() {
                dismiss();
            }
        };

        // The adapter takes the activity, so slide fragments are hosted by the activity's fragment
        // manager and not by this dialog's child fragment manager.
        slideAdapter = new OnboardingSlideAdapter(activity, slideList, nextStepAction, ctaAction, cancelAction);
        // Slides that the system recreated along with this dialog lost their actions; they take this
        // dialog's.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnboardingSlideFragment) {
                ((OnboardingSlideFragment) fragment).setActions(nextStepAction, ctaAction, cancelAction);
            }
        }

        final View root = getView();
        if (root != null) {
            ViewPager2 pager = root.findViewById(R.id.viewPager);
            if (pager != null) {
                pager.setAdapter(slideAdapter);

                final View root1 = getView();
                if (root1 != null) {
                    TabLayout tabLayout = root1.findViewById(R.id.tabLayout);
                    if (tabLayout != null) {
                        // This strategy sets no tab text or icon. A tapped tab moves the pager to
                        // its page through the mediator itself.
                        final TabLayoutMediator.TabConfigurationStrategy strategy =
                                (tab, position) -> { };
                        // attach() needs the adapter already set on the pager, which is why it
                        // comes after setAdapter.
                        new TabLayoutMediator(tabLayout, pager, strategy).attach();
                    }
                }
            }
        }
    }

    public static List<OnboardingSlide> getDefaultSlides() {
        return defaultSlides;
    }

    /**
     * Only the last slide is built with the call to action enabled.
     */
    private static final List<OnboardingSlide> defaultSlides = Arrays.asList((new OnboardingSlide[]{
            new OnboardingSlide(R.string.sp_coupon_onboarding_login_title, R.string.sp_coupon_onboarding_login_content,
                    R.string.sp_coupon_onboarding_cta, false
            ),
            new OnboardingSlide(R.string.sp_coupon_onboarding_account_title,
                    R.string.sp_coupon_onboarding_account_content, R.string.sp_coupon_onboarding_cta, false
            ),
            new OnboardingSlide(R.string.sp_coupon_onboarding_read_title,
                    R.string.sp_coupon_onboarding_read_content,
                    R.string.sp_coupon_onboarding_cta, true
            )}));

}
