/*
 * Container for five lists of configuration entries, one list per entry type.
 */
package app.model;

import java.util.List;

public class ConfigResponse {
    public List<FsadEntry> fsad;
    public List<HomepageEntry> homepage;
    public List<NicknameEntry> nickname;
    public List<PopoutEntry> popout;
    public List<SpecialEntry> special;
}
