/*
 * Binds a feedback screen's text field and submit button, and on a tap sends the entered text to
 * the user endpoint as a proposedFeedback command. findViewByIds must run before any click or
 * commitQuestion call, because it stores the activity and the views those read, while clear drops
 * the view references afterwards. The reply is parsed by Response, where a positive code shows a
 * success toast and closes the activity, and any other code shows the server message.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeaModel implements View.OnClickListener {
    /**
     * Host activity, used as the Toast context and finished after a successful submit; it stays
     * null until findViewByIds runs.
     */
    private BaseActivity ac;

    public EditText editText;
    public TextView ideaCommitBtn;

    public void clear(){
        editText=null;
        ideaCommitBtn=null;
    }

    public void findViewByIds(BaseActivity ac){
        this.ac = ac;
        editText=(EditText)ac.findViewById(R.id.idea_edit);
        ideaCommitBtn=(TextView)ac.findViewById(R.id.idea_commit_btn);
        ideaCommitBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the commit button id is handled; any other view id falls through with no effect.
        switch(v.getId()){
            case R.id.idea_commit_btn:
                commitQuestion();
                break;
        }
    }
    public void commitQuestion(){
        String idea=editText.getText().toString();
        // Blank input stops here with a prompt, so no request is sent.
        if(idea==null||StringUtils.isEmpty(idea)){
            Toast.makeText(ac,"请输入建议内容",Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("command", "proposedFeedback");
            jsonObject.put("advice",idea);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ac,"数据转换异常",Toast.LENGTH_SHORT).show();
        }
        new HackRequest().request(jsonObject.toString(), questionCallBack, "http://203.0.113.10:80/user.php");
    }
    StringCallback questionCallBack=new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(ac,"网络请求异常",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res=new Response(response,ac);
            // A code above zero counts as success; zero or a negative code shows the server
            // message and keeps the screen open.
            if(res.code>0){
                ToastUtils.showSuccess(ac, res.msg);
                ac.finish();
            }else{
                Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
