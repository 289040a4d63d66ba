// Stands in for the Kotlin Android Extensions' generated accessors of layout fragment_login.xml (findViewById properties).
package kotlinx.android.synthetic.main.fragment_login

import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galnolix.sugeng.R

/**
 * Reads view!! on each access, so it must be read only while the fragment's view exists, between
 * onCreateView and onDestroyView.
 */
val Fragment.header_layout_bg: FrameLayout get() = view!!.findViewById(R.id.header_layout_bg)
val Fragment.icon_back: ImageView get() = view!!.findViewById(R.id.icon_back)
/**
 * Both inputs are typed EditText, so callers read them through getText().
 */
val Fragment.login_et_mobile: EditText get() = view!!.findViewById(R.id.login_et_mobile)
val Fragment.login_et_authcode: EditText get() = view!!.findViewById(R.id.login_et_authcode)
/**
 * The code request and login controls are Button, while the third-party login entries below are
 * TextView.
 */
val Fragment.login_btn_authcode: Button get() = view!!.findViewById(R.id.login_btn_authcode)
val Fragment.login_btn_login: Button get() = view!!.findViewById(R.id.login_btn_login)
val Fragment.btn_login_qq: TextView get() = view!!.findViewById(R.id.btn_login_qq)
val Fragment.btn_login_wechat: TextView get() = view!!.findViewById(R.id.btn_login_wechat)
