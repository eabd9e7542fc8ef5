/*
 * Hosts one of two fragments, chosen by an int extra stored under PAGE_EXTRA in the starting
 * intent: 0 is the sleep timer and 1 is the play-source picker. onCreate registers the activity
 * with ActivityStack, which the fragments use to close it. Fragments are swapped into
 * vlink_add_frame on the UI thread.
 */
package com.galsaza.view.pagesmsccontent.globalactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.vifa.home.R;
import com.galsaza.app.ActivityStack;
import config.FeatureFlags;

public class FragGlobalActivity extends FragmentActivity
{
    
    /**
     * Key for the page-number extra. A missing extra reads as -1, which createFragment maps to no
     * fragment, leaving the frame empty.
     */
    public static String PAGE_EXTRA = "FragGlobalActivity";
    
    private int currentPage;
    
    private Fragment createFragment(int pageTag)
    {
        switch (pageTag)
        {
            case 0:
            {
                return new FragAudioPlayTimer();
            }   
            
            case 1:
            {
                return new FragAudioPlayPlayModeHome();
            }

            default:
                break;
        }
        
        return null;
    }

    public void showPage(int pageTag, boolean backStack)
    {
        Fragment fragment = createFragment(pageTag);
        if (fragment == null)
        {
            return;
        }
        
        replaceFragment(fragment, backStack);
    }
    
    /**
     * Always runs on the UI thread. commitAllowingStateLoss lets the swap go through even after
     * the state has been saved, though the change can then be lost on restore. The four animations
     * are enter, exit, pop enter and pop exit.
     */
    public void replaceFragment(final Fragment fragment, final boolean backStack)
    {
        runOnUiThread(new Runnable(){

            @Override
            public void run()
            {
                FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                
                if (FeatureFlags.fragmentAnimationEnabled)
                {
                    trans.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out, 
                                                            R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
                }
                
                trans.replace(R.id.vlink_add_frame, fragment);
                if (backStack)
                {
                    trans.addToBackStack(null);
                }
                trans.commitAllowingStateLoss();
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.act_link_add);
        ActivityStack.getInstance().push(this);
        
        Intent intent = getIntent();
        if (intent != null)
        {
            currentPage = intent.getIntExtra(PAGE_EXTRA, -1);
            
            //顯示初始化頁面
            showPage(currentPage, false);
        }
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
          
          // Default key handling runs only while one of the two known fragments is in the frame.
          // Otherwise the key is reported as unhandled and the activity's default handling, such
          // as for Back, is skipped.
          Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame);
          if (fragment instanceof FragAudioPlayPlayModeHome)
          {
              return super.onKeyDown(keyCode, event);
          }
          else if (fragment instanceof FragAudioPlayTimer)
          {
              return super.onKeyDown(keyCode, event);
          }
                
          return false;
    }
    

}
