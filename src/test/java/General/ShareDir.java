package General;

import java.io.File;

import org.junit.rules.ExternalResource;

/**
 * Points the share-resources folder at the repository's share/ for a test class and puts the
 * previous one back after it.
 */
public class ShareDir extends ExternalResource {

  private String prevShareDir;

  @Override
  protected void before() {
    prevShareDir = CommonConst.getShareResourcesDir();
    CommonConst.setShareResourcesDir(new File("share").getAbsolutePath());
  }

  @Override
  protected void after() {
    CommonConst.setShareResourcesDir(prevShareDir);
  }
}
