package app.theme

import theme.ColorResolver

/** Drive-dependent drawing resources: the colour resolver of the current drive. */
class Shapes(val colorResolver: ColorResolver)
