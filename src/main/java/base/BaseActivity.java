/*
 * Activity base that sets self to the instance right after AppCompatActivity.onCreate; self is
 * null until a subclass has called super.onCreate.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the plain (title-bar-less) pages. {@code self} is the page itself, which listeners use
 * as their Context.
 */
public class BaseActivity extends AppCompatActivity {
    public BaseActivity self;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
    }
}
