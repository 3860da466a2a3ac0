package stubserver.scripts;

/** info/infocontentview_en.php: the same page. */
public class InfocontentviewEn extends Infocontentview {
}
