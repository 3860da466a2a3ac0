package stubserver.scripts;

import java.util.Map;

import stubserver.Req;
import stubserver.Script;
import stubserver.StubServer;

/** upload.php: stores the multipart files (field uploadedfile); they are served back by name. */
public class Upload extends Script {
    @Override
    public Object handle(Req r) {
        if (r.files.isEmpty()) return fail("upload error: no file");
        String name = null;
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            StubServer.storeUpload(name = f.getKey(), f.getValue());
        }
        return ok("file", name);
    }
}
