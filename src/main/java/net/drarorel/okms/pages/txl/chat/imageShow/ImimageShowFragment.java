/*
 * Shows the image pager and a cancel button inside the activity's container. Image addresses
 * travel in the arguments under "imgStr", so a fragment rebuilt by the framework still finds them.
 * The start page comes only from setSelectIndex, which must run before onActivityCreated. The
 * cancel button hands control back to the activity as a back press.
 */
package net.drarorel.okms.pages.txl.chat.imageShow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.drarorel.okms.R;

public class ImimageShowFragment extends Fragment {

    private Context mContext;
    protected String[] imgStr;
    private View view;
    protected ViewPager viewPager;
    protected Button cancleBtn;
    protected int selectIndex;

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_imimage_show, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = (ViewPager) getView().findViewById(R.id.im_image_show_ViewPager);
        // Overwrites the field with the array from the arguments, so both constructors lead to the
        // same source.
        imgStr = getArguments().getStringArray("imgStr");
        ImImageShowAdapter imImageShowAdapter = new ImImageShowAdapter(getActivity(),ImImageData.getImages(mContext,imgStr));
        viewPager.setAdapter(imImageShowAdapter);
        // Called after setAdapter because the pager has no pages to move to until it has an
        // adapter.
        viewPager.setCurrentItem(selectIndex);
        cancleBtn = (Button) getView().findViewById(R.id.im_image_show_cancleBtn);
        cancleBtn.setOnClickListener(v -> getActivity().onBackPressed());
    }


    /** For the framework, which rebuilds the fragment after rotation or a restore; the images come from the arguments. */
    public ImimageShowFragment() {
    }

    public ImimageShowFragment(String[] imgStr) {
        // Keeps the array both in the field and in the arguments Bundle; only the Bundle survives
        // when the framework rebuilds the fragment through the empty constructor.
        this.imgStr = imgStr;
        Bundle args = new Bundle();
        args.putStringArray("imgStr", imgStr);
        setArguments(args);
    }


}
