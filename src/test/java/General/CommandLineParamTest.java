package General;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class CommandLineParamTest {

    private final String prevShareDir = CommonConst.getShareResourcesDir();

    @After
    public void restoreShareDir() {
        CommonConst.setShareResourcesDir(prevShareDir);
    }

    @Test
    public void doubleDashStyleSetsSharedResourcesDir() throws Exception {
        CommandLineParam p = new CommandLineParam(new String[] {"--sd=share", "--debug", "file.ini"});
        assertTrue(p.isKeyOnlyExists("debug"));
        assertEquals("share", p.getKeyValue("sd"));
        assertArrayEquals(new String[] {"file.ini"}, p.getNotKeyParams());
        assertNull(SharedResourcesDir.readAndSet(p));
        assertEquals(new File("share").getCanonicalPath(), CommonConst.getShareResourcesDir());
    }

    @Test
    public void singleDashStyleIsTakenFromFirstKey() {
        CommandLineParam p = new CommandLineParam(new String[] {"-sd:share", "--x=1"});
        assertEquals("share", p.getKeyValue("sd"));
        // "--x=1" is read in the "-key:value" style: key "-x=1" without value
        assertTrue(p.isKeyOnlyExists("-x=1"));
        assertEquals("illegal key -x=1",
                p.checkKeyParams(new String[] {"sd"}, new CommandLineParam.KeyType[] {CommandLineParam.KeyType.VALUE_ONLY}));
    }

    @Test
    public void missingSharedDirIsReportedAndLeftUnset() {
        CommandLineParam p = new CommandLineParam(new String[] {"--sd=no/such/dir"});
        String err = SharedResourcesDir.readAndSet(p);
        assertNotNull(err);
        assertNotSame(SharedResourcesDir.NOT_SET, err);
        assertEquals(prevShareDir, CommonConst.getShareResourcesDir());
        assertSame(SharedResourcesDir.NOT_SET, SharedResourcesDir.readAndSet(new CommandLineParam(new String[] {"x"})));
    }
}
