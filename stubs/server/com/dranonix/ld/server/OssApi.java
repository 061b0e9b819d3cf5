// Stand-in paths of the object-storage jobs: the user's avatar key (the upload itself is StubServer.objects).
package com.dranonix.ld.server;

final class OssApi {
    private OssApi() {
    }

    static void register(StubServer sv) {
        sv.on("v2/User_Webapi/editHeadImg", c -> {
            c.user().addProperty("headimg", c.need("headimg"));
            return "修改成功";
        });
    }
}
