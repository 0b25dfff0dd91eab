package kr.co.solvemex.messenger.fragments;

import android.view.View;

/**
 * 기존의 fragment field에만 접근하는 메소드를 그룹화해서 단일 클래스 명으로 사용가능하도록 합니다.
 * Event listener class
 * that group to similar work of baseFragment's child.
 * */
public final class FragmentClickListener implements View.OnClickListener {

    public final BaseFragment fragment;
    public final int mode;

    @SuppressWarnings("all")
    public FragmentClickListener(BaseFragment fragment, int modeNum) {
        this.mode = modeNum;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 needs a ContactFragment; any other mode casts to CreateFaceChatFragment, so a
        // mismatched pairing throws ClassCastException on click.
        switch (mode) {
            case 0:
                // ContactFragment
                ((ContactFragment) fragment).clearSearch();
                return;
            default:
                // CreateFaceChatFragment
                ((CreateFaceChatFragment) fragment).hideSelf();
        }
    }
}
