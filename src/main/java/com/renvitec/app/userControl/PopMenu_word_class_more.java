/*
 * Builds a popup menu from layout_popmenu_wordclass_tool and shows it at once below a given anchor
 * view. The constructor inflates the menu, gives its body rounded corners and a shadow, opens the
 * popup, then binds the three items so a tap reaches onClick. onClick calls the matching
 * OnItemClickListener method and closes the popup. Because the popup is already showing when the
 * constructor returns, setOnItemClickListener is called afterwards; a tap before that only closes
 * the menu.
 */
package com.renvitec.app.userControl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvitec.app.R;
import com.renvitec.app.Utility.E;

public class PopMenu_word_class_more{
    private PopupWindow popupWindow;
    private View MenuView;

    public OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    public PopMenu_word_class_more(View showAsDropDown){
        LayoutInflater inflater = (LayoutInflater) showAsDropDown.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MenuView = inflater.inflate(R.layout.layout_popmenu_wordclass_tool, null);
        // Elevation gives the body a shadow, and clipping to the outline below keeps its children
        // inside the rounded corners.
        MenuView.findViewById(R.id.body).setElevation(20.0F);
        MenuView.findViewById(R.id.body).setClipToOutline(true);
        MenuView.findViewById(R.id.body).setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 2.0F);
            }
        });

        //创建PopupWindow并绑定view
        popupWindow = new PopupWindow();
        // Focusable is passed as false here but set to true a few lines later, so the final window
        // is focusable.
        popupWindow = new PopupWindow(MenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);

        //要为popWindow设置一个背景才有效
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);//设置PopupWindow可获得焦点
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置PopupWindow的透明背景


        // Fixed height and width from E.dip2px replace the WRAP_CONTENT given to the constructor.
        popupWindow.setHeight(E.dip2px(showAsDropDown.getContext(),150));
        popupWindow.setWidth(E.dip2px(showAsDropDown.getContext(),220));

        // Shows the popup under the anchor with offsets of E.dip2px of 0 horizontally and 12
        // vertically.
        popupWindow.showAsDropDown(showAsDropDown, E.dip2px(showAsDropDown.getContext(),0), E.dip2px(showAsDropDown.getContext(),12));

        // Binding runs after the popup is shown, but still inside the constructor, so item clicks
        // are handled once the constructor returns.
        ButterKnife.bind(this,MenuView);
    }


    @OnClick({R.id.item_class_create,R.id.item_class_course,R.id.item_class_check})
    void onClick(View v){
        if(itemClickListener!=null){
            if(v.getId()==R.id.item_class_create){
                itemClickListener.create();
            }
            if(v.getId()==R.id.item_class_check){
                itemClickListener.Check();
            }
            if(v.getId()==R.id.item_class_course){
                itemClickListener.Course();
            }
        }
       // Runs whether or not a listener is set, so every item tap closes the menu.
       popupWindow.dismiss();
    }


    public interface OnItemClickListener {
        void create();
        void Course();
        void Check(); 
    }
}
