package com.dranonix.ld.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.SimpleResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.ql.bundle.utils.ToastUtils;

/**
 * Parses the reply with Gson into the type argument of the (anonymous) subclass. A typed
 * BaseRespone reaches onSuccess only with status "200"; any other status ends in onError with the
 * server's msg. A raw BaseRespone is handed over as parsed. Void reads the status the same way and
 * gives null.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        boolean isVoid = type == Void.class;
        String json = response.body().string();
        if (!isVoid && (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != BaseRespone.class)) {
            return GSON.fromJson(json, type);
        }
        BaseRespone body;
        if (isVoid || ((ParameterizedType) type).getActualTypeArguments()[0] == Void.class) {
            body = GSON.fromJson(json, SimpleResponse.class).toLzyResponse();
        } else {
            body = GSON.fromJson(json, type);
        }
        if (!"200".equals(body.status)) {
            throw new IllegalStateException(body.msg);
        }
        return isVoid ? null : (T) body;
    }

    /**
     * Whether a reply read from the cache (when the network fails) is handed to onSuccess.
     */
    public boolean loadCache() {
        return true;
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
        if (loadCache()) {
            onSuccess(response);
        }
    }

    /**
     * Shows the server's message, or a network failure.
     */
    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        boolean fromServer = e instanceof IllegalStateException && e.getMessage() != null;
        ToastUtils.showToast(fromServer ? e.getMessage() : "网络异常，请稍后重试");
    }
}
