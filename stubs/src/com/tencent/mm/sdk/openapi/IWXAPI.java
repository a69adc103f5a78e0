// Stand-in for the WeChat SDK API type (not served by any registry): only used as a type by the app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
